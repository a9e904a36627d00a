/*
 * Starts a build the way Gradle does, for the example: Gradle's launcher is not served here, so
 * this runner does the host's part and no more. A ProjectBuilder project in projectDir,
 * projectDir/build.gradle run over it as a Groovy closure (with no default imports, so the build
 * file names types in full), the afterEvaluate actions fired and the project marked evaluated, then
 * each named task's actions in order. Gradle's services keep the JVM alive, so it ends with
 * System.exit, non-zero with the message when a task fails. Started by example/run.
 */

import groovy.lang.Closure;
import groovy.lang.GroovyShell;
import java.io.File;
import java.nio.file.Files;
import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

public class Runner {
    public static void main(String[] args) throws Exception {
        File projectDir = new File(args[0]).getAbsoluteFile();
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(projectDir)
                .withGradleUserHomeDir(new File(projectDir, "build/gradle-user-home")).build();
        try {
            String script = Files.readString(new File(projectDir, "build.gradle").toPath());
            // Wrapping the script in "{ ->" and "}" makes evaluate return a closure instead of
            // running it. project.configure then runs it with the project as delegate, so names
            // like tasks resolve against the project.
            Closure<?> buildScript = (Closure<?>) new GroovyShell(Runner.class.getClassLoader()).evaluate("{ ->\n" + script + "\n}");
            project.configure(project, buildScript);
            // Fired before any task runs, since afterEvaluate blocks in the build file may still
            // add or change tasks.
            project.getProjectEvaluationBroadcaster().afterEvaluate(project, project.getState());
            project.getState().configured();
            // Index 0 is the project directory; the rest are task names, run in the order given,
            // and only their own actions run.
            for (int index = 1; index < args.length; index++) {
                Task task = project.getTasks().getByName(args[index]);
                System.out.println("> Task :" + task.getName());
                for (Action<? super Task> action : task.getActions()) {
                    action.execute(task);
                }
            }
        } catch (RuntimeException e) {
            System.err.println("FAILURE: " + e.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }
}
