/*
 * Holds a global mutable flag named rater, which starts as false.
 */
package embroidery.butta.designs.apprater;

public class Constant {
    public static boolean rater=false;
}
