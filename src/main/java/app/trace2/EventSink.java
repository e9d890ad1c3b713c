/*
 * Forwards flushes, writes and block openings down a singly linked chain of sinks. The base class
 * only delegates, so each subclass overrides just the calls it handles. A link whose next is null
 * ends the chain: there, the void calls do nothing and openBlock returns null.
 */
package app.trace2;

/**
 * Link in a chain of sinks; every event is handed on to the next sink, if there is one.
 */
public class EventSink {
    /**
     * May be null for the last link, and is fixed at construction, so the chain cannot be rewired
     * afterwards.
     */
    public final EventSink next;

    public EventSink(EventSink next) {
        this.next = next;
    }

    public void flush() {
        if (this.next != null) {
            this.next.flush();
        }

    }

    public void writeNamed(final Handle handle, final String name, final int kind, final long value) {
        if (this.next != null) {
            this.next.writeNamed(handle, name, kind, value);
        }

    }

    public void writeRaw(final int type, final int flags, final long value, final byte[] data) {
        if (this.next != null) {
            this.next.writeRaw(type, flags, value, data);
        }

    }

    public void writeLink(final int type, final Handle source, final int sourceIndex, final Handle target, final int targetIndex, final long value) {
        if (this.next != null) {
            this.next.writeLink(type, source, sourceIndex, target, targetIndex, value);
        }

    }

    public void writeDualLink(final Handle first, final Handle second, final Handle third, final Handle fourth, final int type, final int flags, final int count, final long value) {
        if (this.next != null) {
            this.next.writeDualLink(first, second, third, fourth, type, flags, count, value);
        }

    }

    public void writeBatch(final int type, final int flags, final Handle[] handles, final int count, final long value) {
        if (this.next != null) {
            this.next.writeBatch(type, flags, handles, count, value);
        }

    }

    public Block openBlock(final int tag, final int flags, final long value) {
        // At the end of the chain no block exists, so callers must be ready for a null Block.
        return this.next == null ? null : this.next.openBlock(tag, flags, value);
    }

    public void writeHeader(final String name, final int version, final long value) {
        if (this.next != null) {
            this.next.writeHeader(name, version, value);
        }

    }
}
