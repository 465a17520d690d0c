/*
 * Declares an empty public class with no fields or methods.
 */
package ixvevo.ms.msms.io;

public class MsMsPeptideFileWiter
{
}
