package dao;

/**
 * DAO that AppDatabase declares; no query of it is called yet, so it declares none.
 */
public interface NotificationDao {
}
