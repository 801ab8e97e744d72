// Stand-in for the host platform: a member of a team; the code only passes it on, so it carries nothing.
package com.evvalio.bpms.org.model;

public class TeamMemberModel {
}
