/*
 * Queues item-change operations and replays them to a Callback. onItemChanged appends an UPDATE op
 * and ORs its flag into a mask of the op kinds seen. preProcess walks the queue in arrival order,
 * sends each UPDATE's chapter position, paragraph and payload to markViewHoldersUpdated, and then
 * empties the queue. The return value of onItemChanged lets the caller tell when the first pending
 * op has arrived.
 */
package com.cydanex.commonreader.view;

import java.util.ArrayList;

public class AdapterHelper {

    /**
     * Pending ops in arrival order; only preProcess clears this list.
     */
    final ArrayList<UpdateOp> mPendingUpdates = new ArrayList<>();

    final Callback mCallback;

    /**
     * Bitwise OR of the cmd flags of every op added. preProcess does not reset it, so
     * hasAnyUpdateTypes still reports UPDATE after the queue has been drained.
     */
    private int mExistingUpdateTypes = 0;

    public AdapterHelper(Callback callback) {
        this.mCallback = callback;
    }

    boolean hasPendingUpdates() {
        return mPendingUpdates.size() > 0;
    }

    /**
     * Tests for overlapping bits. For example, after one update the mask is 4, and types
     * ADD|UPDATE (5) gives 5 & 4 = 4, which is true.
     */
    boolean hasAnyUpdateTypes(int types) {
        return (mExistingUpdateTypes & types) != 0;
    }

    boolean onItemChanged(int positionStart, int paragraph, Object payload) {
        // A negative position is dropped without being queued, and the call returns false.
        if (positionStart < 0) {
            return false;
        }
        mPendingUpdates.add(obtainUpdateOp(UpdateOp.UPDATE, positionStart, paragraph, payload));
        mExistingUpdateTypes |= UpdateOp.UPDATE;
        // True only when this op is now the sole pending one. The first call returns true; a
        // second call before preProcess returns false.
        return mPendingUpdates.size() == 1;
    }

    private UpdateOp obtainUpdateOp(int cmd, int positionStart, int paragraph, Object payload) {
        return new UpdateOp(cmd, positionStart, paragraph, payload);
    }

    void preProcess() {
        final int count = mPendingUpdates.size();
        // Ops run in the order they were queued, and each is dispatched by its cmd; the list is
        // cleared only after every op has been handled.
        for (int i = 0; i < count; i++) {
            UpdateOp op = mPendingUpdates.get(i);
            switch (op.cmd) {
                case UpdateOp.ADD:
                    applyAdd(op);
                    break;
                case UpdateOp.REMOVE:
                    applyRemove(op);
                    break;
                case UpdateOp.UPDATE:
                    applyUpdate(op);
                    break;
            }
        }
        mPendingUpdates.clear();
    }

    private void applyUpdate(UpdateOp op) {
        // Only UPDATE reaches the callback; a cmd outside the three known flags throws
        // IllegalArgumentException.
        switch (op.cmd) {
            case UpdateOp.ADD:
            case UpdateOp.REMOVE:
                break;
            case UpdateOp.UPDATE:
                mCallback.markViewHoldersUpdated(op.chapterPosition, op.paragraph, op.payload);
                break;
            default:
                throw new IllegalArgumentException("Unknown update op type for " + op);
        }
    }

    private void applyRemove(UpdateOp op) {

    }

    private void applyAdd(UpdateOp op) {

    }

    static class UpdateOp {
        /**
         * The flags 1, 2 and 4 are single distinct bits, so they can be OR-ed into
         * mExistingUpdateTypes and tested with a mask.
         */
        static final int ADD = 1;
        static final int REMOVE = 1 << 1;
        static final int UPDATE = 1 << 2;

        int cmd;
        int chapterPosition;
        int paragraph;
        Object payload;

        UpdateOp(int cmd, int positionStart, int paragraph, Object payload) {
            this.cmd = cmd;
            this.chapterPosition = positionStart;
            this.paragraph = paragraph;
            this.payload = payload;
        }

        String cmdToString() {
            switch (cmd) {
                case ADD:
                    return "add";
                case REMOVE:
                    return "rm";
                case UPDATE:
                    return "up";
            }
            return "??";
        }

        @Override
        public String toString() {
            // The identity hash, printed in hex, tells apart instances whose fields are equal.
            return Integer.toHexString(System.identityHashCode(this))
                    + "[" + cmdToString() + ",chapterPosition:" + chapterPosition + "paragraph:" + paragraph + ",p:" + payload + "]";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UpdateOp op = (UpdateOp) o;

            if (cmd != op.cmd) return false;
            if (paragraph != op.paragraph) return false;
            if (chapterPosition != op.chapterPosition) return false;
            // Payloads are compared with equals, and two null payloads count as equal.
            if (payload != null) {
                if (!payload.equals(op.payload)) return false;
            } else if (op.payload != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Payload is left out of the hash. This still agrees with equals, because ops that are
            // equal also have equal cmd, chapterPosition and paragraph.
            int result = cmd;
            result = 31 * result + chapterPosition;
            result = 31 * result + paragraph;
            return result;
        }
    }

    /**
     * Receives each queued UPDATE when preProcess runs.
     */
    interface Callback {
        void markViewHoldersUpdated(int chapterPosition, int paragraph, Object payload);
    }
}
