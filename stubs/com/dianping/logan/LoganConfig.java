/*
 * Stand-in for Logan's configuration, written for this project from its callers (not the vendor's
 * code).
 */
package com.dianping.logan;

public final class LoganConfig {

    final String cachePath;
    final String path;
    final byte[] encryptKey16;
    final byte[] encryptIv16;
    final long maxFile;
    final long day;

    private LoganConfig(Builder builder) {
        cachePath = builder.cachePath;
        path = builder.path;
        encryptKey16 = builder.encryptKey16;
        encryptIv16 = builder.encryptIv16;
        maxFile = builder.maxFile;
        day = builder.day;
    }

    public static final class Builder {
        private String cachePath;
        private String path;
        private byte[] encryptKey16;
        private byte[] encryptIv16;
        private long maxFile = 10L * 1024 * 1024;
        private long day = 7L;

        /** Folder for lines written but not yet flushed into a day file. */
        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** Folder of the day files. */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            this.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            this.encryptIv16 = iv;
            return this;
        }

        /** Largest size of one day file in bytes; later lines of that day are dropped. */
        public Builder setMaxFile(long maxFile) {
            this.maxFile = maxFile;
            return this;
        }

        /** Day files older than this many days are deleted at init. */
        public Builder setDay(long day) {
            this.day = day;
            return this;
        }

        public LoganConfig build() {
            if (path == null || cachePath == null) {
                throw new IllegalArgumentException("Logan needs a path and a cache path");
            }
            return new LoganConfig(this);
        }
    }
}
