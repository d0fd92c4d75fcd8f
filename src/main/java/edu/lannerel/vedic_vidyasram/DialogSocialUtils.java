package edu.lannerel.vedic_vidyasram;

/**
 * The type of MainActivity's unused dialog field; it has no members.
 */
public class DialogSocialUtils {
}
