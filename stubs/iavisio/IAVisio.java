// Stand-in for the separate viewer program, which is not rebuilt: the build turns this file into
// IAVisio.jar beside XMLIAVISIO/. Started as "java -jar IAVisio.jar <its folder>", it lists the
// documents that One-Click saved in XMLIAVISIO/.
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class IAVisio
{
	public static void main(String[] args)
	{
		File dir = new File(args.length > 0 ? args[0] : ".", "XMLIAVISIO");
		String[] names = dir.list();
		JFrame frame = new JFrame("Viewer stand-in - " + dir.getPath());
		frame.add(new JScrollPane(new JList<String>(names == null ? new String[0] : names)));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(480, 320);
		frame.setVisible(true);
	}
}
