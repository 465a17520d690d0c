/*
 * Declares an empty public class with no fields or methods of its own, so it gets only the
 * implicit no-argument constructor.
 */
package ixvevo.ms.msms.dbengines.sequest;

public class SequestScore {
}
