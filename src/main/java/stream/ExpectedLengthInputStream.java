package stream;

import app.storage.MultiFunctionHandler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decorates an existing {@link InputStream} and fails when the stream ends before
 *  the expected number of bytes was read from it. */
public final class ExpectedLengthInputStream extends FilterInputStream {
    /**
     * Running count of bytes this stream has delivered. It is compared with expectedLength only
     * once the wrapped stream reports its end.
     */
    public int bytesRead;
    public final long expectedLength;

    /**
     * Constructor.
     *
     * @param is The input stream.
     * @param expectedLength The expected number of bytes to read.
     */
    public ExpectedLengthInputStream(InputStream is, long expectedLength) {
        super(is);
        this.expectedLength = expectedLength;
    }

    /**
     * Whenever a chunk of bytes is read, call this method with the number of bytes read.
     *
     * @param numBytes The number of bytes read, negative at the end of the stream.
     * @throws IOException if the number of bytes read is less than the expected number of bytes to
     *                     read and the end of the stream was reached.
     */
    public final void onBytesRead(int numBytes) throws IOException {
        // Zero and positive counts are added, and any negative count means end of stream. Reading
        // past expectedLength never fails here.
        if (numBytes >= 0) {
            bytesRead += numBytes;
        } else {
            // Example: expectedLength 100, 60 bytes read, then -1. bytesLeft is 40, so the read
            // throws and the message ends with 60.
            long bytesLeft = expectedLength - bytesRead;
            if (bytesLeft > 0) {
                final StringBuilder message =
                        MultiFunctionHandler.buildLongMessage("Failed to read all expected data, expected: ",
                                ", but read: ", expectedLength);
                throw new IOException(message
                        .append(bytesRead)
                        .toString());
            }
        }
    }

    /**
     * Returns the larger of the bytes still expected and the bytes the wrapped stream reports.
     *
     * @return The number of available bytes in the stream.
     * @throws IOException if the wrapped stream fails. */
    @Override
    public final synchronized int available() throws IOException {
        // Once more than expectedLength has been read, the first term is negative and the wrapped
        // stream's value wins.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    /** Reads one byte and returns it, -1 on EOF.
     *
     * @return The read byte.
     * @throws IOException if the end of the stream was reached before the expected number of bytes
     *                     to read. */
    @Override
    public final synchronized int read() throws IOException {
        int result = super.read();
        // A single byte counts as 1. EOF is passed on as -1 so the length check runs.
        onBytesRead(result >= 0 ? 1 : -1);
        return result;
    }

    /** Reads len bytes into the buffer starting at the offset.
     *
     * @return The number of bytes read, -1 if EOF was reached.
     * @throws IOException if the end of the stream was reached before the expected number of bytes
     *                     to read. */
    @Override
    public final synchronized int read(byte buf[], int offset, int len) throws IOException {
        int result = super.read(buf, offset, len);
        onBytesRead(result);
        return result;
    }

    /** Reads buf.length bytes into the buffer.
     *
     * @return The number of bytes read, -1 if EOF was reached.
     * @throws IOException if the end of the stream was reached before the expected number of bytes
     *                     to read. */
    @Override
    public final int read(byte buf[]) throws IOException {
        // Goes through the three-argument overload so each chunk is counted exactly once.
        return this.read(buf, 0, buf.length);
    }
}
