// Stand-in for the separate scheduler program, which is not rebuilt: the build turns this file into
// iascheduler.jar beside XML/SCHEDULERS.XML, the layout that the scheduler panel asks for.
public class IAScheduler
{
	public static void main(String[] args)
	{
		System.out.println("Scheduler stand-in: the records are in XML/SCHEDULERS.XML");
	}
}
