// Stand-in for Firebase Instance ID's result type (InstanceIdResult), named by its short name.
package b.d.c.l;

public interface a_2 {
}
