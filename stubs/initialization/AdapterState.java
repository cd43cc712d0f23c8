// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package initialization;

/** AdapterStatus; getState() is 1 when ready, 0 when not. */
public interface AdapterState {
    int getState();
}
