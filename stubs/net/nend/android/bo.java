// Stand-in for the nend ad SDK's error codes, which no registry here serves.
package net.nend.android;

public enum bo
{
	ERR_UNEXPECTED
}
