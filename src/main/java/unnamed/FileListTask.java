/*
 * Lists one directory level, or the file system roots when the URL is empty, and hands the result
 * to FileBrowser.populate. As a Runnable it can be run on its own thread.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

final class FileListTask implements Runnable {
    private String url;
    private final FileBrowser owner;

    FileListTask(final FileBrowser _owner, final String _url) {
        owner = _owner;
        url = _url;
    }

    public final void run() {
        Enumeration list = null;

        if (url.equals("")) {
            list = FileSystemRegistry.listRoots();
        } else {
            try {
                final String fileUrl = FileBrowser.toConnectionUrl(url);
                // The connection is opened read-only and closed in the finally block once the
                // listing has been taken.
                final FileConnection conn = (FileConnection) Connector.open(fileUrl, Connector.READ);
                try {
                    list = conn.list();
                } finally {
                    conn.close();
                }
            } catch (Throwable t) {
                // Any failure is shown to the user and leaves list null, so nothing is populated.
                owner.getMidlet().showException("fileUrl: " + FileBrowser.toConnectionUrl(url), t);
            }
        }

        if (list != null) {
            FileBrowser.populate(owner, url, list);
        }
    }

}
