package com.galridex.reader.models;

import java.util.ArrayList;

/** The users whom the signed-in user blocked, as the server's blocked-users call answers (a JSON array). */
public class BlockedUsersList extends ArrayList<BlockedUser> {
}
