/*
 * Ends a sink chain, since it passes null as next, by encoding a few event kinds as bytes straight
 * to an output stream. Block entries go into an in-memory buffer rather than to that stream.
 * writeHeader only records the version, which later kind-1 block entries append. writeBatch and
 * writeDualLink discard their input, and writeRaw emits only type 44. Each I/O failure is rethrown
 * wrapped in a RuntimeException.
 */
package app.trace2;

import cx.CollectionUtils;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StreamEventSink extends EventSink {
    /**
     * Every BlockWriter opened on this sink appends to this one shared buffer, not to out.
     */
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final OutputStream out;
    /**
     * Starts at 0, so kind-1 entries written before any header carry a version of 0.
     */
    public int version = 0;

    public StreamEventSink(final OutputStream out) {
        super(null);
        this.out = out;
    }

    @Override
    public final Block openBlock(final int tag, final int flags, final long value) {
        try {
            return new BlockWriter(tag, flags, value);
        }
        catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void flush() {
        try {
            this.out.flush();
        }
        catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void writeRaw(final int type, final int flags, final long value, final byte[] data) {
        // Only type 44 is emitted, as its single type byte
        if (type == 44) {
            try {
                // OutputStream.write(int) keeps only the low 8 bits, so the record is the single
                // byte 44; flags, value and data are dropped.
                this.out.write(type);
            }
            catch (final Throwable e) {
                throw new RuntimeException(e);
            }
        }

    }

    @Override
    public final void writeBatch(final int type, final int flags, final Handle[] handles, final int count, final long value) {
    }

    @Override
    public final void writeNamed(final Handle authorOut, final String name, final int classHandle, final long value) {
        OutputStream out = this.out;

        try {
            out.write(1);
            // The cast keeps only the low 32 bits of value.
            CollectionUtils.writeInt(out, (int) value);
            out.write(authorOut.id);
            byte[] bytes = name.getBytes(Charset.forName("UTF-8"));
            out.write(bytes, 0, bytes.length);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void writeLink(final int type, final Handle source, final int sourceIndex, final Handle bookOut, final int targetIndex, final long value) {
        OutputStream out = this.out;

        try {
            out.write(2);
            out.write(source.id);
            out.write(bookOut.id);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void writeDualLink(final Handle first, final Handle second, final Handle third, final Handle fourth, final int type, final int flags, final int count, final long value) {
    }

    @Override
    public final void writeHeader(final String name, final int version, final long value) {
        try {
            // Only the version is kept, for later kind-1 entries; name and value are ignored and
            // no bytes are written.
            this.version = version;
        }
        catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * As an inner class, each writer reaches the enclosing sink's buffer and current version.
     */
    public class BlockWriter extends Block {
        public final int tag;

        public BlockWriter(final int tag, final int flags, final long value) {
            super(null);
            this.tag = tag;
        }

        @Override
        public final void writeEntry(final int kind, final Handle handle) {
            try {
                // An entry is one low byte of kind, one low byte of handle id and, for kind 1
                // only, the version widened to a long.
                StreamEventSink.this.buffer.write(kind);
                StreamEventSink.this.buffer.write(handle.id);
                // Entries of kind 1 carry the version from the last header
                if (kind == 1) {
                    CollectionUtils.writeLong(StreamEventSink.this.buffer, (long) StreamEventSink.this.version);
                }

            }
            catch (final Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }
}
