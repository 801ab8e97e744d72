/*
 * Comparators that order files by modification time or by a version number in the name, and
 * process definitions by version number. The time comparators subtract the two long values and map
 * the sign to -1, 0 or 1, which avoids overflowing int. The version comparators take the digits
 * after the first "_" followed by digits, so "abc_12.draw" gives 12. A name with no such digits
 * gets Integer.MAX_VALUE.
 */
package com.evvalio.coe.pal.repository.designer.io.file.helper;

import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoeFileComparator {
    
    /**文件修改时间规则*/
    public static class LastModifiedComparatorASC implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Oldest modification time first.
            long result = o1.lastModified()-o2.lastModified();
            if(result > 0){
                return 1;
            }else if(result < 0){
                return -1;
            }else{
                return 0;
            }

        }
    }

		/**文件修改时间规则*/
		public static class LastModifiedComparatorDESC implements Comparator<File> {

			@Override
			public int compare(File o1, File o2) {
				// Operands are swapped, so the newest file comes first.
				long result=o2.lastModified()-o1.lastModified();
				if(result > 0){
					return 1;
				}else if(result < 0){
					return -1;
				}else{
					return 0;
				}
			}
		}
    
  /**
   * Orders files by version number, highest first; getHistoryJsonData uses it to sort draw files.
   */
  public static class COEFileVersionDESC implements Comparator<File> {
    /**
     * The trailing ".*$" consumes the rest of the name after the first match, so the loop finds at
     * most one version.
     */
    String versionNoReg       = "_([0-9]+).*$";
    Pattern pattern           = Pattern.compile(versionNoReg); 
      @Override
      public int compare(File o1, File o2) {
        Matcher matcher1 = pattern.matcher(o1.getName());
        // Because the default is Integer.MAX_VALUE, unversioned names come first here and last in
        // the ascending order.
        int o1VersionNO = Integer.MAX_VALUE;
        while(matcher1.find()){
          o1VersionNO = Integer.parseInt(matcher1.group(1));
        }
        int o2VersionNO = Integer.MAX_VALUE;
        Matcher matcher2 = pattern.matcher(o2.getName());
        while(matcher2.find()){
          o2VersionNO = Integer.parseInt(matcher2.group(1));
        }
        // Values are non-negative ints, so this subtraction cannot overflow, but a digit run
        // longer than int allows makes parseInt throw.
        return o2VersionNO-o1VersionNO;
      }
  }
  
  /**
   * Same extraction as above, with the lowest version first.
   */
  public static class COEFileVersionASC implements Comparator<File> {
    String versionNoReg       = "_([0-9]+).*$";
    Pattern pattern           = Pattern.compile(versionNoReg); 
    @Override
    public int compare(File o1, File o2) {
      Matcher matcher1 = pattern.matcher(o1.getName());
      int o1VersionNO = Integer.MAX_VALUE;
      while(matcher1.find()){
        o1VersionNO = Integer.parseInt(matcher1.group(1));
      }
      int o2VersionNO = Integer.MAX_VALUE;
      Matcher matcher2 = pattern.matcher(o2.getName());
      while(matcher2.find()){
        o2VersionNO = Integer.parseInt(matcher2.group(1));
      }
      return o1VersionNO-o2VersionNO;
    }
  }
  
  public static class ProcessDefinitionDESC implements Comparator<ProcessDefinition> {

		@Override
		public int compare(ProcessDefinition o1, ProcessDefinition o2) {
			// Orders process definitions with the highest version number first.
			return o2.getVersionNo()-o1.getVersionNo();
		}

  }

}
