/*
 * Holds the agreement URL setting for the login view code.
 */
package com.base.patientloginviewservice

object LoginConstants {
    val AGREEMENT_URL = ""
}
