/*
 * Maps spoken English sentences to command names with arguments. parse tries the patterns in array
 * order and returns the first match as {command, argument} or {command, argument1, argument2}; a
 * command without an argument still gives two elements, the second of them null. A pattern must
 * match the whole text and is case-sensitive. It may be preceded by whitespace, and must end with
 * its period or question mark followed by at least one whitespace character. Text that matches no
 * pattern gives null.
 */
package app.assistant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceCommandParser
{
    private static final class CommandPattern
    {
        private final Pattern pattern;
        private final String commandName;
        /**
         * Capturing groups are numbered by their opening parenthesis across the whole pattern,
         * including the leading whitespace group; -1 means the command has no argument.
         */
        private final int group1Index;
        private final int group2Index;

        CommandPattern(String pattern, String commandName, int group1Index, int group2Index)
        {
            this.pattern = Pattern.compile(pattern);
            this.commandName = commandName;
            this.group1Index = group1Index;
          this.group2Index = group2Index;
        }

        // Returns the command name followed by the captured arguments, or null if the text doesn't match.
        String[] match(String text)
        {
            final Matcher matcher = pattern.matcher(text);
            if(matcher.matches())
            {
                // With -1, no groups are read, so 'Take a picture. ' gives {takePicture, null}.
                if (group1Index == -1)
                    return new String[] {commandName, null};
                if (matcher.groupCount() >= group1Index)
                {
                    if (group2Index == -1)
                        return new String[]{
                                commandName,
                                matcher.group(group1Index)};
                    if (matcher.groupCount() >= group1Index)
                        return new String[] {
                                commandName,
                                matcher.group(group1Index),
                                matcher.group(group2Index)};
                }
            }
            return null;
        }
    }

    /**
     * In showImage, the path is group 5, after (\s+), (a|an|the), (picture|image) and (a|the), so
     * 'Show the image in the file path "photo.jpg". ' yields {showImage, photo.jpg}. Both whatIs
     * patterns return groups 3 and 4, so 'What is the x coordinate of the position of the cup? '
     * yields {whatIsNthCoordinateOfThing, x, cup}. Quoted arguments can't contain a double quote,
     * and moveRoboticArmTo accepts a single word only.
     */
    private static final CommandPattern[] commandPatterns =
            {
                    // English
                    new CommandPattern(
                            "(\\s+)*Select (an|the) image from (a|the) gallery\\.\\s+",
                            "loadImageFromGallery", -1, -1),
                    new CommandPattern(
                            "(\\s+)*Take (a|the) picture\\.\\s+",
                            "takePicture", -1, -1),
                    new CommandPattern(
                            "(\\s+)*Show the settings\\.\\s+",
                            "showSettings", -1, -1),
                    new CommandPattern(
                            "(\\s+)*Show (a|an|the) (picture|image) in " +
                                    "(a|the) file path \"([^\"]+)\"( of the picture| of the image|)\\.\\s+",
                            "showImage", 5, -1),
                    new CommandPattern(
                            "(\\s+)*Open (an|the) application with " +
                                    "(a|the) package name \"([^\"]+)\"\\.\\s+",
                            "openApplication", 4, -1),
                    new CommandPattern(
                            "(\\s+)*Call (a|the) person to (a|the) phone number " +
                                    "\"([^\"]+)\"\\.\\s+",
                            "callPhoneNumber", 4, -1),
                    new CommandPattern(
                            "(\\s+)*Register a mechanical model for the robotic arm\\.\\s+",
                            "registerMechanicalModel", -1, -1),
                    new CommandPattern(
                            "(\\s+)*Move the robotic arm to (a |an |the |)(\\w+)\\.\\s+",
                            "moveRoboticArmTo", 3, -1),
                    new CommandPattern(
                            "(\\s+)*What is (a|the) (\\w+) coordinate of the position " +
                                    "of the (\\w+)\\?\\s+",
                            "whatIsNthCoordinateOfThing", 3, 4),
                    new CommandPattern(
                            "(\\s+)*What is (a|the) coordinate (\\w+) of the position " +
                                    "of the (\\w+)\\?\\s+",
                            "whatIsNthCoordinateOfThing", 3, 4),
                    new CommandPattern(
                            "(\\s+)*Start moving the robotic arm\\.\\s+",
                            "startMovingRoboticArm", -1, -1)

            };

    public String[] parse(String text)
    {
        // The first pattern that matches wins, so when two patterns could match the same text, the
        // earlier one decides.
        for(CommandPattern pattern : commandPatterns)
        {
            String[] command = pattern.match(text);
            if(command != null) return command;
        }
        return null;
    }
}
