/*
 * Defines a runnable class whose main method returns immediately without doing anything.
 */
package telsazo;

public class CrashTest {
	public static void main(String[] args){
	}
}
