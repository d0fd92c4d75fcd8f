/*
 * Declares an empty class with no fields or methods.
 */
package edu.lannerel.vedic_vidyasram;

public class DownloadPDF {

}
