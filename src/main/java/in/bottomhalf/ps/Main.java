/*
 * Prints a fixed greeting to standard output when run as a program.
 */
package in.bottomhalf.ps;

public class Main 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello world!" );
    }
}
