/*
 * Static file utilities: directory and file filters, deletion, name and path splitting, relative
 * paths between two locations, timestamp-based copying and zip extraction. Completed copies take
 * the source's modification time, so isOutOfSync can later skip targets that are not older, and
 * the ifNeeded flag turns a copy into a sync. The directory copies build on copyFileToDir and
 * doCopyFiles, and recurseCopyFiles adds the descent into subdirectories.
 */
package org.ralbevik.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileHelper {
    /**
     * Chunk size in bytes for zip reads here and for each step of SteppedFileCopier and
     * SteppedUnziper.
     */
    static final int BUFFER = 1024;

    private FileHelper() { }

    /**
     * Filtre qui accepte les répertoires.
     */
    public static final FileFilter onlyDirectory = new FileFilter() {
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    /**
     * Filtre qui rejete les répertoires.
     */
    public static final FileFilter onlyFile = new FileFilter() {
        public boolean accept(File file) {
            return file.isFile();
        }
    };


    public static File[] listDirectories(File parentDir) {
        return parentDir.listFiles(onlyDirectory);
    }

    public static File[] listFiles(File parentDir) {
        return parentDir.listFiles(onlyFile);
    }


    /**
     * Deletes direct children only; File.delete fails on a non-empty subdirectory, and each
     * failure is ignored.
     */
    public static void deleteFiles(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i=0; i<files.length; i++) files[i].delete();
        }
    }

    public static void deleteFiles(File directory, FileFilter filter) {
        File[] files = directory.listFiles(filter);
        if (files != null) {
            for (int i=0; i<files.length; i++) files[i].delete();
        }
    }

    /**
     * Returns true for anything that is not a directory, including a missing path, and when the
     * listing fails.
     */
    public static boolean isEmpty(File directory) {
        boolean result = true;
        if (directory.isDirectory()) {
            String [] list = directory.list();
            result = list == null || list.length == 0;
        }
        return result;
    }


    /**
     * Deletes children depth first, then the directory itself. The delete call is written before
     * "&& deleted" so one failure never short-circuits the remaining deletions. The result is true
     * only if every delete succeeded; a plain file lists as null and is just deleted.
     */
    public static boolean recursDelete(File directory) {
        boolean deleted = true;
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                    deleted = recursDelete(files[i]) && deleted;
                } else {
                    deleted = files[i].delete() && deleted;
                }
            }
        }
        deleted = directory.delete() && deleted;
        return deleted;
    }


    /**
     * Returns the text after the last dot, without the dot, or an empty string if there is no dot:
     * 'archive.tar.gz' gives 'gz'.
     */
    public static String fileNameExtention(String name) {
        String ext = "";
        int pos = name.lastIndexOf('.');
        if (pos >= 0) {
            ext = name.substring(pos+1);
        }
        return ext;
    }

    public static String fileNameExtention(File f) {
        return fileNameExtention(f.getName());
    }


    /**
     * Returns the name before the last dot: 'report.v2.txt' gives 'report.v2'; a name without a
     * dot comes back whole.
     */
    public static String fileShortName(String name) {
        int pos = name.lastIndexOf('.');
        return pos >= 0 ? name.substring(0, pos) : name;
    }

    public static String fileShortName(File file) {
        return fileShortName(file.getName());
    }


    /**
     * Returns the part after the last File.separatorChar, or the whole path if there is none; with
     * '/' as the separator, 'a/b/c.txt' gives 'c.txt' and 'a/b/' gives an empty string.
     */
    public static String getLastName(String path) {
        String name = path;
        int pos = path.lastIndexOf(File.separatorChar);
        if (pos >= 0 && path.length() >= 1)
            name = path.substring(pos + 1);
        return name;
    }


    /**
     * A plain string prefix test on the two absolute paths, with no separator check; a null
     * dirName gives false.
     */
    public static boolean hasDirInPath(File path, File dirName) {
        return dirName != null ? path.getAbsolutePath().startsWith(dirName.getAbsolutePath())
                               : false;
    }

    public static String relativeURL(File baseDir, File file) {
        return pathToURL(relativePath(baseDir, file));
    }

    /**
     * Both paths are made absolute and split into segments, and the common leading segments are
     * skipped. One '..' is then emitted per remaining base segment, followed by the remaining file
     * segments. With '/' as the separator, base /a/b/c and file /a/b/d/e share two segments, which
     * gives ../d/e.
     */
    public static String relativePath(File baseDir, File file) {
        String res = null;
        if (baseDir.equals(file)) {
            res = ".";
        } else {
            res = "";
            String[] basePath = FileHelper.decomposePath(baseDir);
            String[] fullPath = FileHelper.decomposePath(file);
            int index;
            for (index = 0; index < fullPath.length && index < basePath.length;
                index++) {
                if (!basePath[index].equals(fullPath[index])) break;
            }
            // On revient en arrière
            for (int i = index; i < basePath.length; i++) {
                if (!res.equals("")) res += File.separatorChar;
                res += "..";
            }
            for (int i = index; i < fullPath.length; i++) {
                if (!res.equals("")) res += File.separatorChar;
                res += fullPath[i];
            }
        }
        return res;
    }

    /**
     * Maps the file's position under baseDir onto targetDir: base /src, file /src/x/y.txt and
     * target /out give /out/x/y.txt.
     */
    public static File fileInTargetDir(File baseDir, File file, File targetDir) {
        return new File(targetDir, relativePath(baseDir, file));
    }

    public static String pathToURL(String path) {
        return path.replace(File.separatorChar, '/');
    }

    public static String pathToURL(File file) {
        return FileHelper.pathToURL(file.getAbsolutePath());
    }


    public static String[] decomposePath(File path) {
        return decomposePath(path.getAbsolutePath());
    }

    /**
     * StringTokenizer drops empty tokens, so leading and doubled separators add no empty segments:
     * '/a//b' gives [a, b] when the separator is '/'.
     */
    public static String[] decomposePath(String pathName) {
        ArrayList list  = new ArrayList();

        StringTokenizer token = new StringTokenizer(pathName, File.separator);
        while (token.hasMoreTokens()) {
            list.add(token.nextToken());
        }
        String[] result = new String[list.size()];
        list.toArray(result);

        return result;
    }

    /**
     * Returns null for a null baseDir. Otherwise it resolves relativePath under baseDir, creates
     * any missing directories and returns the File whether or not mkdirs succeeded.
     */
    public static File checkDirectory(File baseDir, String relativePath) {
        File dir = baseDir;
        if (dir != null) {
            if (relativePath != null) {
                dir = new File(dir, relativePath);
            }
            if (!dir.exists()) dir.mkdirs();
        }
        return dir;
    }


    public static boolean doTargetNeedCreationOrUpdate(File file, File destFile) {
        return isOutOfSync(file, destFile);
    }

    /**
     * True only if source is strictly newer; File.lastModified gives 0 for a missing file, so a
     * missing target counts as out of sync for an existing source.
     */
    public static boolean isOutOfSync(File source, File target) {
        return source.lastModified() > target.lastModified();
    }


    /**
     * With ifNeeded false the copy always runs; with true it runs only when isOutOfSync holds. An
     * IOException is printed and reported as false, so true means a completed copy.
     */
    public static boolean copyFile(File file, File destFile, boolean ifNeeded) {
        boolean copied = false;
        try {
            if (!ifNeeded) {
                doCopyFile(file, destFile);
                copied = true;
            } else {
                if (isOutOfSync(file, destFile)) {
                    doCopyFile(file, destFile);
                    copied = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copied;
    }

    public static boolean copyFile(File file, File destFile) {
        return copyFile(file, destFile, true);
    }

    /**
     * Copies a file to a directory preserving the file date.
     * @param file File to copy
     * @param destDir Directory to copy to
     */
    public static boolean copyFileToDir(File file, File destDir, boolean ifNeeded) {
        if (!destDir.isDirectory())
            throw new IllegalArgumentException(
                    destDir + " must be an existing directory.");

        return copyFile(file, new File(destDir, file.getName()), ifNeeded);
    }

    public static boolean copyFileToDir(File file, File destDir) {
        return copyFileToDir(file, destDir, true);
    }

    /**
     * Copie les fichiers d'un repertoire vers un autre. Les sous-répertoires
     * sont créés mais leur contenu n'est pas copié. Si la cible n'existe pas
     * elle est créée.
     */
    public static boolean copyFiles(File sourceDir, File targetDir, boolean ifNeeded) {
        // A missing or unreadable sourceDir lists as null, which doCopyFiles turns into false with
        // nothing created.
        return doCopyFiles(sourceDir.listFiles(), targetDir, ifNeeded);
    }

    public static boolean copyFiles(File sourceDir, File targetDir) {
        return copyFiles(sourceDir, targetDir, true);
    }

    public static boolean copyFiles(File sourceDir, File targetDir, FileFilter filter, boolean ifNeeded) {
        return doCopyFiles(sourceDir.listFiles(filter), targetDir, ifNeeded);
    }

    public static boolean copyFiles(File sourceDir, File targetDir, FileFilter filter) {
        return copyFiles(sourceDir, targetDir, filter, true);
    }

    public static boolean copyFilesOnly(File sourceDir, File targetDir, boolean ifNeeded) {
        return copyFiles(sourceDir, targetDir, onlyFile, ifNeeded);
    }

    public static boolean copyFilesOnly(File sourceDir, File targetDir) {
        return copyFilesOnly(sourceDir, targetDir, true);
    }

    /**
     * Copies every entry at this level unconditionally, creating subdirectories, then descends
     * into each subdirectory. A subdirectory's time is set only after its contents are written,
     * because adding files to it would otherwise change that time.
     */
    public static boolean recurseCopyFiles(File sourceDir, File targetDir) {
        File[] files = sourceDir.listFiles();
        boolean ok = doCopyFiles(files, targetDir, false);
        for (int i=0; files != null && i<files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                File dir = new File(targetDir, f.getName());
                ok = recurseCopyFiles(f, dir) && ok;
                dir.setLastModified(f.lastModified());
            }
        }
        return ok;
    }


    public static final void unzip(File archive) throws IOException {
        // Extracts into the process working directory, taken from the user.dir property.
        unzip(archive, new File(System.getProperty("user.dir")));
    }

    /**
     * Only file entries are written. Directories come from each file's parent path and are cached
     * in dirs, so mkdirs runs once per parent. Entry streams are closed in the inner finally and
     * the archive in the outer one.
     */
    public static final void unzip(File archive, File destination) throws IOException {

        HashSet dirs=new HashSet();
        ZipEntry entry;
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;

        ZipFile zipfile = new ZipFile(archive);
        try {

        Enumeration e = zipfile.entries();

        destination.mkdirs();

        while (e.hasMoreElements()) {
            entry = (ZipEntry) e.nextElement();
            if (!entry.isDirectory()) {
                // An entry whose canonical path lies outside the destination's canonical path, for
                // example through ../ segments, aborts the extraction with an IOException; files
                // already written remain.
                File file = new File(destination, entry.getName());
                // Refuse entries that would be written outside the destination
                if (!file.getCanonicalFile().toPath().startsWith(destination.getCanonicalFile().toPath())) {
                    throw new IOException("Entry outside destination: " + entry.getName());
                }
                File parent = file.getParentFile();
                if (!dirs.contains(parent)) {
                    parent.mkdirs();
                    dirs.add(parent);
                }

                is = new BufferedInputStream(zipfile.getInputStream(entry));
                int count;
                byte data[] = new byte[BUFFER];

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    while ((count = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                    // Nulling each stream after closing it keeps the finally block from closing it
                    // a second time.
                    dest = null;
                    is.close();
                    is = null;
                } catch (IOException ex) {
                    throw ex;
                } finally {
                    if (dest != null) dest.close();
                    if (is != null)   is.close();
                }
            }
        }
        } finally {
            zipfile.close();
        }
    }


    /**
     * transferTo may move fewer bytes than asked, so the loop repeats until size bytes are
     * written; a call that moves nothing before then raises IOException. The source's time is
     * applied only after the output is closed and only if the copy completed.
     */
    private static void doCopyFile(File file, File destFile) throws IOException {
        FileChannel inChannel  = null;
        FileChannel outChannel = null;
        boolean complete = false;

        try {
            inChannel = new FileInputStream(file).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            long size = inChannel.size();
            long pos = 0;
            while (pos < size) {
                long n = inChannel.transferTo(pos, size - pos, outChannel);
                if (n <= 0) throw new IOException("Incomplete copy of " + file);
                pos += n;
            }
            complete = true;
        } catch (IOException e) {
            throw e;
        } finally {
            if (inChannel != null) inChannel.close();
            if (outChannel != null) {
                outChannel.close();
                if (complete) destFile.setLastModified(file.lastModified());
            }
        }
    }

    /**
     * Subdirectories are only created, with the source's time, not filled; files go through
     * copyFileToDir. The result is true if at least one directory was created or one file copied,
     * and false for a null or empty listing.
     */
    private static boolean doCopyFiles(File[] files, File targetDir, boolean ifNeeded) {
        int nbFiles = files==null ? 0 : files.length;
        boolean result = false;
        if (nbFiles > 0) {
            if (!targetDir.exists()) targetDir.mkdirs();
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                    File dir = new File(targetDir, files[i].getName());
                    if (!dir.exists()) {
                        dir.mkdir();
                        dir.setLastModified(files[i].lastModified());
                        result = true;
                    }
                } else {
                    // copyFileToDir comes before "|| result" so every file is attempted.
                    result = copyFileToDir(files[i], targetDir, ifNeeded) || result;
                }
            }
        }
        return result;
    }

}
