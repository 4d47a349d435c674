package com.belderex.data;

/**
 * Colour row built with TableItem's name-and-colour constructor only.
 */
public class TableItemColor extends TableItem {

    public TableItemColor(String name, String color) {
        super(name, color);
    }
}
