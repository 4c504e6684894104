package sampler;

import java.util.function.Function;

import net.minecraft.util.text.StringTextComponent;

// Turns the usage line or the failure of a subcommand into the message of the command error.
final class SubcommandErrorFactory
    implements Function
{
    @Override
    public final Object apply(Object obj)
    {
        if(obj instanceof Throwable)
        {
            Throwable throwable = (Throwable)obj;
            String message = throwable.getMessage();
            return new StringTextComponent((new StringBuilder()).append("Subcommand failed: ").append(message != null ? message : throwable.toString()).toString());
        } else
        {
            return new StringTextComponent(String.valueOf(obj));
        }
    }
}
