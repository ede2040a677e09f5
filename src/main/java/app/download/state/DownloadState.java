/*
 * Models the status of a download as one of four values, each a nested singleton class reached
 * through its INSTANCE field. Because the interface is sealed and its subclasses are declared in
 * this same file, these four are its only permitted implementations, so a switch over a
 * DownloadState can cover every case.
 */
package app.download.state;

public sealed interface DownloadState {
    final class Initial implements DownloadState {
        public static final Initial INSTANCE = new Initial();

        private Initial() {
        }

        /**
         * Identity is checked first. The instanceof test also gives false for null, and since the
         * private constructor leaves INSTANCE as the only object of this class, any match is that
         * same instance.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else {
                return !(o instanceof Initial) ? false : true;
            }
        }

        /**
         * A fixed value stays consistent with equals because every equal object is the one
         * INSTANCE.
         */
        public int hashCode() {
            return -366953958;
        }

        public String toString() {
            // Returns the bare class name, with no package or fields.
            return "Initial";
        }
    }

    final class DownloadingInProgress implements DownloadState {
        public static final DownloadingInProgress INSTANCE = new DownloadingInProgress();

        private DownloadingInProgress() {
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else {
                return !(o instanceof DownloadingInProgress) ? false : true;
            }
        }

        public int hashCode() {
            return 1626523842;
        }

        public String toString() {
            return "DownloadingInProgress";
        }
    }

    final class DownloadCompleted implements DownloadState {
        public static final DownloadCompleted INSTANCE = new DownloadCompleted();

        private DownloadCompleted() {
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else {
                return !(o instanceof DownloadCompleted) ? false : true;
            }
        }

        public int hashCode() {
            return 1513600505;
        }

        public String toString() {
            return "DownloadCompleted";
        }
    }

    /**
     * Follows the same singleton pattern as Initial, so its equals and hashCode rest on the same
     * reasoning.
     */
    final class DownloadFailure implements DownloadState {
        public static final DownloadFailure INSTANCE = new DownloadFailure();

        private DownloadFailure() {
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else {
                return !(o instanceof DownloadFailure) ? false : true;
            }
        }

        public int hashCode() {
            return 24839352;
        }

        public String toString() {
            return "DownloadFailure";
        }
    }
}
