import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Scanner;

public class hill {
    public static void main(String[] args){
        Scanner scanner = new Scanner(System.in);

        System.out.println("Please enter the name of the file storing the key.");
        String keyFilename = scanner.nextLine();
        int [][] keys = getKeys(keyFilename);

        // Get the filename from the user.
        System.out.println("Please enter the name of the file to encrypt.");
        String charactersFilename = scanner.nextLine();

        // Load the input file into the array.
        char [] letters =  new char[(int) new File(charactersFilename).length() + keys.length];  // Pre-filled with 'x' padding.
        // Room for every character of the file and one block of padding.
        int lettersCount = getLetters(charactersFilename, letters);
        //add each spare x
        while(lettersCount % keys.length != 0){
            // This relies on the 'x' fill from getLetters. With 7 letters and a 3x3 key the count
            // becomes 9, so the last two letters are 'x'.
            lettersCount++;
        }

        // Calculate the encrypted equations.
        int blockStart =0;
        int letterCounter = 0;
        int blockEnd = keys.length;
        char [] encryptedLetters = new char[letters.length];
        while(blockStart < lettersCount){
            char [] buffer = new char[keys.length];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = letters[letterCounter];
                letterCounter++;
            }
            // Rewind so the encrypted block is stored at the same offset it was read from.
            letterCounter -=buffer.length;
            char [] encryptedBuffer = new char[keys.length];
            encryptedBuffer = encryptBuffer(keys, encryptedBuffer, buffer);

            for(int i=0; i<keys.length; i++){
                encryptedLetters[letterCounter]=encryptedBuffer[i];
                letterCounter++;
            }
            // blockStart is the start of the next block. With key size 3 and 9 letters it goes 3, 6, 9
            // and the loop stops.
            blockStart=blockEnd;
            blockEnd=blockStart+keys.length;
        }

        // Store the output in a new file.
        System.out.println("Please enter the name of the file to store the ciphertext.");
        String outFilename = scanner.nextLine();

        saveEncryptedLetters(outFilename, encryptedLetters, lettersCount);
    }

    /***
     * Store the encrypted set of letters in the file.
     */
    private static void saveEncryptedLetters(String filename, char [] encryptedLetters, int setCount) {
        try {
            // Start by creating a new file and a writer.
            PrintWriter pw = new PrintWriter(new FileWriter(filename));

            int characterCounter = 0;

            // Write each of the characters to the file one at a time.
            for (int i = 0; i < setCount; i++) {
                pw.print(encryptedLetters[i]);
                characterCounter++;
                // Determine if we need to break the line.
                if (characterCounter == 80) {
                    pw.println();
                    characterCounter = 0;
                }
            }

            // Finish out the file.
            pw.close();

        } catch (Exception error) {
            // A write failure is only reported, and the program still ends normally.
            error.printStackTrace(System.out);
        }
    }

    /**
     * Fills encryptBuffer in place and returns it. Each output letter is one key row times the
     * block vector, taken mod 26.
     */
    private static char[] encryptBuffer(int [][] keys, char [] encryptedBuffer, char [] buffer) {
        //Convert letters to numbers 0-25
        int [] givenLetters = new int[keys.length];
        for(int i=0; i<buffer.length; i++){
            // 'a' maps to 0 and 'z' maps to 25.
            givenLetters[i] = buffer[i]-97;
        }

        //Calculate sigma for each row and column (m*n)
        int [] summedResults = new int[keys.length];  //Summed result for each row
        for(int row=0; row<keys.length; row++){
            for(int col=0; col<keys.length; col++){
                summedResults[row]= summedResults[row]+keys[row][col]*givenLetters[col];
            }
        }

        //array result and encrypted sigma to Letters  (eg. 23 = 'x')
        for(int i=0; i<encryptedBuffer.length;i++){
            encryptedBuffer[i]=(char)(summedResults[i]%26+97);
        }

        return  encryptedBuffer;
    }

    private static int getLetters(String charactersFilename, char []letters) {
        // Load in the file
        int loadedCharacters = 0;
        // Start with an array padded with 'x'.
        for (int i = 0; i < letters.length; i++) {
            letters[i] = 'x';
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(charactersFilename));
            int value;
            while (true) {
                value = br.read();
                if (value == -1) break;
                char letter = (char) value;
                // Only save the letters.
                if (Character.isLetter(letter)) {
                    letters[loadedCharacters] = Character.toLowerCase(letter);
                    loadedCharacters++;
                }
            }
            br.close();
        } catch (Exception error) {
            error.printStackTrace(System.out);
            System.exit(1);
        }
        return loadedCharacters;
    }

    private static int[][] getKeys(String keyFilename){
        // Configure the keys
        int[][] keys = null;

        try {
            BufferedReader br = new BufferedReader(new FileReader(keyFilename));
            String line;
            // The key file holds the size n on its first line, then n rows of space-separated
            // integers. Short rows leave zeros, while long rows throw and the program exits.
            int size = Integer.parseInt(br.readLine());
            keys = new int[size][size];
            for (int i = 0; i < size; i++) {
                line = br.readLine();
                String[] numbers = line.split(" ");
                for (int j = 0; j < numbers.length; j++) {
                    keys[i][j] = Integer.parseInt(numbers[j]);
                }
            }
            br.close();
        }
        catch (Exception error) {
            error.printStackTrace(System.out);
            System.exit(1);
        }
        return keys;
    }
}
