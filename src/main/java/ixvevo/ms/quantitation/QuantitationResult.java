/*
 * Defines an empty result type with no fields or methods.
 */
package ixvevo.ms.quantitation;

public class QuantitationResult {

}
