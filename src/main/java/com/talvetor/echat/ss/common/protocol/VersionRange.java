package com.talvetor.echat.ss.common.protocol;

/**
 * Protocol versions a business object accepts: either a min..max range or a list of single
 * versions. A business object that returns no range accepts every version.
 */
public class VersionRange {
	private int[] versions;
	private boolean setRange;
	private int minVersion;
	private int maxVersion;

	/** Every version from min to max, both included. */
	public VersionRange(int minVersion, int maxVersion) {
		this.setRange = true;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}

	/** Only the versions listed. */
	public VersionRange(int[] versions) {
		this.versions = versions;
	}

	/** The listed versions, or null for a range. */
	public int[] getVersions() {
		return versions;
	}

	public boolean isSetRange() {
		return setRange;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public int getMaxVersion() {
		return maxVersion;
	}
}
