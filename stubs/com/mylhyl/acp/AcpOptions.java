/*
 * Stand-in for com.mylhyl.acp.AcpOptions (Acp permission library, not served by any registry):
 * the permissions one Acp.request asks about, made with AcpOptions.Builder.
 */
package com.mylhyl.acp;

public class AcpOptions {

    private final String[] mPermissions;

    private AcpOptions(String[] permissions) {
        mPermissions = permissions;
    }

    public String[] getPermissions() {
        return mPermissions.clone();
    }

    public static class Builder {
        private String[] mPermissions = new String[0];

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions != null ? permissions.clone() : new String[0];
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(mPermissions);
        }
    }
}
