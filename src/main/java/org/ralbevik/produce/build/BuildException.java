package org.ralbevik.produce.build;

/**
 * This exception is thrown when an error occurs when a build process.
 */
public class BuildException
    extends Exception
{
    /**
     * A fixed serial version keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 5766690898233003989L;

    /**
     * Create a build exception with message.
     * @param msg Message.
     */
    public BuildException( String msg )
    { super( msg ); }

}
