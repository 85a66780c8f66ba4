// Stand-in for the in-app billing library's purchase details (an outside billing service, not part
// of this project). The game only receives it as a parameter.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
