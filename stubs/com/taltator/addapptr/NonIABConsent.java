// Stand-in for the AATKit SDK's consent values for networks outside IAB TCF.
package com.taltator.addapptr;

public enum NonIABConsent { OBTAINED, WITHHELD, UNKNOWN }
