/*
 * Wraps a file on disk as a multipart content body. The constructors chain down to the
 * four-argument one, which fixes the file, the reported name, the MIME type and the charset.
 * writeTo copies the file's bytes into a caller's stream each time it is called, and the getters
 * report the size and name used for the part's headers.
 */
package org.apache.http.entity.mime.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;

public class d extends AbstractContentBody {
    private final File file;
    private final String filename;
    private final String charset;

    /**
     * A null filename falls back to the file's own name, so photos/a.jpg is reported as a.jpg; the
     * charset may stay null.
     */
    public d(File file, String filename, String mimeType, String charset) {
        super(mimeType);
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        if (filename != null) {
            this.filename = filename;
        } else {
            this.filename = file.getName();
        }
        this.charset = charset;
    }

    public d(File file, String mimeType, String charset) {
        this(file, null, mimeType, charset);
    }

    public d(File file, String mimeType) {
        this(file, mimeType, null);
    }

    /**
     * With no type given, the part is sent as generic binary data.
     */
    public d(File file) {
        this(file, "application/octet-stream");
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // The file is opened anew on every call, so the body can be written more than once. The
        // input is closed in finally even when a write fails, and the output stream is left open
        // for the caller.
        InputStream in = new FileInputStream(this.file);
        byte[] tmp = new byte[4096];
        try {
            while (true) {
                int l = in.read(tmp);
                if (l == -1) {
                    break;
                }
                out.write(tmp, 0, l);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public String getCharset() {
        return this.charset;
    }

    @Override
    public long getContentLength() {
        return this.file.length();
    }

    @Override
    public String getFilename() {
        return this.filename;
    }
}
