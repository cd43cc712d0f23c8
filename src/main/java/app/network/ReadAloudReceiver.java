package app.network;

/** Marks the tracker NetworkChangeCallback reports to (always a NetworkStateTracker). */
interface ReadAloudReceiver {
}
