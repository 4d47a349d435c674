package universallist

/** Runs over the screen states of a UniversalListViewModel. */
object ScreenStates {
    fun forEachState(states: Map<String, UniversalListState>, action: (String, UniversalListState) -> Unit) {
        states.forEach { (name, state) -> action(name, state) }
    }
}
