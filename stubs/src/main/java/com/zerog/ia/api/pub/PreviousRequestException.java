// Stand-in for the installer engine's signal that the console user asked for the previous step.
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
}
