package org.ralbevik.gui.file;

import java.io.File;

import org.ralbevik.gui.util.input.ValueChecker;

/**
 * Directory name checker, excluding a set of characters that are not
 * accepted in directory names.
 */
public class FileDirectoryNameChecker implements ValueChecker
{
    /**
     * Any occurrence of one of these strings rejects the name. The space entry is what enforces
     * the no-spaces rule.
     */
    private static final String[] exclude =
    { "/", "\\", "'", "\"", "~", "*", "?", "!", " ", "§", "¨", "^", ",", ";",
            ":" };

    private File directory;

    /**
     * Sets the base directory where the name must be unique.
     * The modifications is immeditaly available.
     * (of corse, the directory is not modified)
     *
     * @param dir
     *  the base directory where the name must be unique.
     */
    public void setDirectory(File dir)
    {
        directory = dir;
    }

    /**
     * Returns true if the name is valid.
     * Conditions :<br>
     * - not empty<br>
     * - no spaces<br>
     * - no exclude format character (see exlcude filed)<br>
     * - unique regarding the directory attribute
     *
     * @see ValueChecker#checkValue(String)
     */
    public boolean checkValue(String value)
    {
        // A null value throws here instead of returning false.
        if (value.length() == 0)
        {
            return false;
        }

        for (int i = 0; i < exclude.length; i++)
        {
            if (value.indexOf(exclude[i]) >= 0)
            {
                return false;
            }
        }

        // exists
        if (directory != null && directory.exists())
        {
            return !(new File(directory, value).exists());
        }
        // With no directory set, or one that does not exist yet, uniqueness is not checked. Any
        // name passing the character test is accepted.
        return true;
    }

}
