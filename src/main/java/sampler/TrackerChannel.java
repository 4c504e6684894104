package sampler;

/**
 * The kind of a tracked connection.
 */
enum TrackerChannel
{
    /** A connection inside the process, between the client and its integrated server. */
    LOCAL("local"),
    /** A connection over the network. */
    REMOTE("remote");

    /**
     * label is the lowercase form of the constant's name.
     */
    TrackerChannel(String label)
    {
        this.label = label;
    }

    final String label;
}
