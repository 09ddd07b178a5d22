/*
 * Immutable holder that pairs a profile owner and a target with an integer index.
 */
package unnamed;

public final class ProfileRef {
        public final ProfileOwner owner;
        public final int index;
        public final ProfileTarget target;

        public ProfileRef(ProfileOwner owner, int index, ProfileTarget target) {
            this.owner = owner;
            this.index = index;
            this.target = target;
        }
}
