package com.zallevia.sqlmapper;

/**
 * Carries the paths of the conflicts found during a merge.
 */
public class MergeException extends Exception {
	/**
	 * May be null or empty; the array is kept as given.
	 */
	String[] conflictPaths;
	public MergeException(String[] paths) {
		this.conflictPaths = paths;
	}
	public String[] getConflictPaths() {
		return conflictPaths;
	}
}
