// Stand-in for the task library's task: a return type only.
package tasks;

public class ConsentTask {
}
