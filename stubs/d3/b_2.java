// Stand-in for the games service's loaded achievements.
package d3;

public class b_2 {
}
