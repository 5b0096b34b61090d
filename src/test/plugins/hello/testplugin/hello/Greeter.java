package testplugin.hello;

/** The plug-in's RPC processor. */
public class Greeter {
	public String greet(String name) {
		return "hello " + name;
	}
}
