package datatrans;

/**
 * Session-state listener DataTransManager registers with its data channel; TransChannel reaches
 * the manager through it when a session opens or closes.
 */
public final class DataTransHolder {
    /**
     * The manager whose session state the channel updates through this holder.
     */
    public final DataTransManager manager;

    public DataTransHolder(DataTransManager manager) {
        this.manager = manager;
    }
}
