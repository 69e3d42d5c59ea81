package mapbinder;

public final class DelegateStub {
    public static int code;
}
