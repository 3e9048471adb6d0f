package fi.jalriria.fileio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

public class FileUtils {

    /**
     * The root maps to the destination itself, so the contents of from land directly in to.
     */
    public static void copyTree(File from, File to) throws IOException {
        copyTreeRelative(from, from, to);
    }

    /**
     * Always returns true; failures surface as IOException. StreamUtils.copy closes both streams.
     */
    public static boolean copyFile(File from, File to) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(from), 2048);
        BufferedOutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(to),2048);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        StreamUtils.copy(in, out);
        return true;
    }

    /**
     * Copies file or trees to destination with the path of source taken relative to the relative parameter.
     * Example:
     *      relative is /hello/world and source is /hello/world/good/bye
     *  then bye goes into destination/good/bye
     * @param relative Source tree relative to
     * @param source Source directory
     * @param destination Destination directory
     */
    public static void copyTreeRelative(File relative, File source, File destination) throws IOException {
        URI relativeUri = relative.toURI();
        URI sourceUri = source.toURI();
        // For a directory, toURI ends in '/', which lets relativize strip the root prefix.
        String relativePath = relativeUri.relativize(sourceUri).toString();
        File result = new File(destination, relativePath);

        if(source.isDirectory()) {
            // An existing directory is reused; only a failed mkdirs is an error.
            if(!result.exists() && !result.mkdirs()) {
                throw new IOException(String.format("Unable to create directory %s", result.getAbsolutePath()));
            }

            for(File sub : source.listFiles()) {
                // The same root is passed down, so every path stays relative to the top of the
                // tree.
                copyTreeRelative(relative, sub, destination);
            }
        }

        else {
            // Copy file
            copyFile(source, result);
        }
    }

    public static String readAsString(File file) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(file);
        StreamUtils.copy(fis, byteArrayOutputStream);
        // Decoded with the platform default charset.
        return new String(byteArrayOutputStream.toByteArray());
    }
}
