// Stand-in for the Paper API (see README): a task handed to a scheduler; RZXCore calls none of its members.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
}
