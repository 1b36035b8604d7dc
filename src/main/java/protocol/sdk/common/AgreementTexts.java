/*
 * Holds the two agreement texts in shared static fields, for AgreementDialog to read.
 */
package protocol.sdk.common;

/** The two agreement texts, read by ZWSplashActivity from zw_protocol.json. */
public class AgreementTexts {
  public static String privacyAgreement = "";
  public static String userAgreement = "";
}
