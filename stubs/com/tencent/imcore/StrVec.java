package com.tencent.imcore;

import java.util.ArrayList;

/** Stand-in for the IM service's native string list (outside code). */
public class StrVec extends ArrayList<String> {
}
