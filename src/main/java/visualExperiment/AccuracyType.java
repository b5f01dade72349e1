/*
 * Whether a target's answer was right or wrong; cue records leave it unset.
 */
package visualExperiment;

public enum AccuracyType {
	CORRECT, ERRONEOUS
}
