/*
 * Kind of record: the cue, or a target on the cued side (VALID) or not.
 */
package visualExperiment;

public enum StimulusType {
	VALID, NOT_VALID, CUE
}
