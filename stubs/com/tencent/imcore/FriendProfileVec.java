package com.tencent.imcore;

import java.util.ArrayList;

/** Stand-in for the IM service's native friend record list (outside code). */
public class FriendProfileVec extends ArrayList<FriendProfile> {
}
