// Stand-in for AdMob's native ad options type: AdMob is not rebuilt.
package r3;

public class nq {
}
