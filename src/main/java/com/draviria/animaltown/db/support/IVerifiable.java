/*
 * One check that an object's contents still pass verification; VerifiableDaoEnabled answers it by
 * comparing hashes.
 */
package com.draviria.animaltown.db.support;

public interface IVerifiable {
	boolean isVerified();
}
